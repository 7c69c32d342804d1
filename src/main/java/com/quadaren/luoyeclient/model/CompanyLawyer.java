/*
 * Holds one lawyer entry: identifiers, profile text, a contact number and two lists of related
 * items, each with a plain getter and setter.
 */
package com.quadaren.luoyeclient.model;

import java.util.ArrayList;

public class CompanyLawyer {
	private String id;
	private String serviceProductName;
	/**
	 * Both lists are null until set. The setter stores the given list and the getter returns that
	 * same list, so a change made through one reference is seen by every holder.
	 */
	private ArrayList<Category> confirmLawyerClassifies;
	private ArrayList<ServiceStruct> confirmLawyerServiceproducts;
	private String serviceTel;
	

	/**
	 * lawyerId, userBaseId and comfirmLawyerId are separate from id. Nothing here keeps the four
	 * consistent with each other.
	 */
	private String lawyerId;
	private String userBaseId;
	private String comfirmLawyerId;
	private String headIcon;
	private String name;
	private String lawOfficeName;
	/**
	 * Stored as a string, so any arithmetic needs parsing first.
	 */
	private String workYear;
	
	/**
	 * Also a string, like every other scalar field here. Nothing checks its form.
	 */
	private String customerGrade;
	
	

	public String getServiceProductName() {
		return serviceProductName;
	}
	public void setServiceProductName(String serviceProductName) {
		this.serviceProductName = serviceProductName;
	}
	public ArrayList<Category> getConfirmLawyerClassifies() {
		return confirmLawyerClassifies;
	}
	public void setConfirmLawyerClassifies(
			ArrayList<Category> confirmLawyerClassifies) {
		this.confirmLawyerClassifies = confirmLawyerClassifies;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public ArrayList<ServiceStruct> getConfirmLawyerServiceproducts() {
		return confirmLawyerServiceproducts;
	}
	public void setConfirmLawyerServiceproducts(
			ArrayList<ServiceStruct> confirmLawyerServiceproducts) {
		this.confirmLawyerServiceproducts = confirmLawyerServiceproducts;
	}
	public String getServiceTel() {
		return serviceTel;
	}
	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}
	public String getLawyerId() {
		return lawyerId;
	}
	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
	}
	public String getUserBaseId() {
		return userBaseId;
	}
	public void setUserBaseId(String userBaseId) {
		this.userBaseId = userBaseId;
	}
	public String getComfirmLawyerId() {
		return comfirmLawyerId;
	}
	public void setComfirmLawyerId(String comfirmLawyerId) {
		this.comfirmLawyerId = comfirmLawyerId;
	}
	public String getHeadIcon() {
		return headIcon;
	}
	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLawOfficeName() {
		return lawOfficeName;
	}
	public void setLawOfficeName(String lawOfficeName) {
		this.lawOfficeName = lawOfficeName;
	}
	public String getWorkYear() {
		return workYear;
	}
	public void setWorkYear(String workYear) {
		this.workYear = workYear;
	}
	public String getCustomerGrade() {
		return customerGrade;
	}
	public void setCustomerGrade(String customerGrade) {
		this.customerGrade = customerGrade;
	}
}
