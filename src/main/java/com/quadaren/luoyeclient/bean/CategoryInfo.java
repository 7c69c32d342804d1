/*
 * Common's code and message with a list of CategoryIncludeTitle items as data.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.CategoryIncludeTitle;

import java.util.ArrayList;

public class CategoryInfo extends Common {
	private ArrayList<CategoryIncludeTitle> data;

	public ArrayList<CategoryIncludeTitle> getData() {
		return data;
	}
}
