/*
 * Holds an enterprise customer's profile: numeric ids and status, name, head icon, company
 * details, contact number, six demand entries and a business license value. Every field has a
 * plain getter and setter, and the object can be serialized.
 */
package com.quadaren.luoyeclient.model;

import java.io.Serializable;

public class EnterpriseCustomer implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable after compatible field changes. It must
     * be changed by hand when a change breaks compatibility.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The ids and status are ints, so an unset value reads as 0 rather than null. Callers cannot
     * tell a missing value from a real 0.
     */
    private int customerId;
    private int userBaseId;
    private String name;
    private String headIcon;
    private String companyName;
    private String companyPosition;
    private int status;
    private String contactNumber;
    /**
     * These are six fixed fields, not a list. Code that walks them must call each getter by name,
     * and a seventh entry would need a new field and accessor pair.
     */
    private String lawyerDemand1;
    private String lawyerDemand2;
    private String lawyerDemand3;
    private String lawyerDemand4;
    private String lawyerDemand5;
    private String lawyerDemand6;
    /**
     * Stored as a string, and nothing here checks its form.
     */
    private String businessLicense;
	


	public String getLawyerDemand1() {
		return lawyerDemand1;
	}
	public void setLawyerDemand1(String lawyerDemand1) {
		this.lawyerDemand1 = lawyerDemand1;
	}
	public String getLawyerDemand2() {
		return lawyerDemand2;
	}
	public void setLawyerDemand2(String lawyerDemand2) {
		this.lawyerDemand2 = lawyerDemand2;
	}
	public String getLawyerDemand3() {
		return lawyerDemand3;
	}
	public void setLawyerDemand3(String lawyerDemand3) {
		this.lawyerDemand3 = lawyerDemand3;
	}
	public String getLawyerDemand4() {
		return lawyerDemand4;
	}
	public void setLawyerDemand4(String lawyerDemand4) {
		this.lawyerDemand4 = lawyerDemand4;
	}
	public String getLawyerDemand5() {
		return lawyerDemand5;
	}
	public void setLawyerDemand5(String lawyerDemand5) {
		this.lawyerDemand5 = lawyerDemand5;
	}
	public String getLawyerDemand6() {
		return lawyerDemand6;
	}
	public void setLawyerDemand6(String lawyerDemand6) {
		this.lawyerDemand6 = lawyerDemand6;
	}
	public String getBusinessLicense() {
		return businessLicense;
	}
	public void setBusinessLicense(String businessLicense) {
		this.businessLicense = businessLicense;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	public int getUserBaseId() {
		return userBaseId;
	}
	public void setUserBaseId(int userBaseId) {
		this.userBaseId = userBaseId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadIcon() {
		return headIcon;
	}
	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyPosition() {
		return companyPosition;
	}
	public void setCompanyPosition(String companyPosition) {
		this.companyPosition = companyPosition;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getContactNumber() {
		return contactNumber;
	}
	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

}
