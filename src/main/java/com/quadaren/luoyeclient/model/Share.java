/*
 * Declares an empty class with no fields or methods.
 */
package com.quadaren.luoyeclient.model;

public class Share {
	
}
