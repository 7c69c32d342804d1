/*
 * Common's code and message with a list of Artucles items as data.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.Artucles;

import java.util.ArrayList;

public class ArtuclesInfo extends Common {
	private ArrayList<Artucles> data;

	public ArrayList<Artucles> getData() {
		return data;
	}
}
