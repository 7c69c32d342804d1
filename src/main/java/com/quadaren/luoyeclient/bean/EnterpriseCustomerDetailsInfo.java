/*
 * Common's code and message with one EnterpriseCustomer as data.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.EnterpriseCustomer;

public class EnterpriseCustomerDetailsInfo extends Common {
	private EnterpriseCustomer data;

	public EnterpriseCustomer getData() {
		return data;
	}
}
