/*
 * Document list entry parsed from JSON; type is the only field with a setter, so callers can
 * change it before the object is handed on.
 */
package com.quadaren.luoyeclient.bean;

import java.io.Serializable;

/**
 * Serializable: WritActivity hands it to WritTemplateDetailsActivity as an Intent extra.
 */
public class WritList implements Serializable {
	/**
	 * With no serialVersionUID declared, Java derives one from the class shape, so adding or
	 * removing members changes it.
	 */
	private String id;
	private String docId;
	private String type;
	private String name;
	private String subhead;
	private String pic;
	private String price;
	private String content;
	private String confirmLawyerId;

	public String getId() {
		return id;
	}
	public String getDocId() {
		return docId;
	}
	public String getType() {
		return type;
	}
	/**
	 * The only mutator; every other field keeps the value Gson gave it.
	 */
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public String getSubhead() {
		return subhead;
	}
	public String getPic() {
		return pic;
	}
	public String getPrice() {
		return price;
	}
	public String getContent() {
		return content;
	}
	public String getConfirmLawyerId() {
		return confirmLawyerId;
	}
}
