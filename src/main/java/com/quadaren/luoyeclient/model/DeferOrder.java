/*
 * Holds one deferral record as strings: its id, apply and finish times, reason, source and status.
 */
package com.quadaren.luoyeclient.model;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the runtime derives one from the class shape. Adding
 * or removing a field changes it, and copies serialized earlier then fail to deserialize.
 */
public class DeferOrder implements Serializable{
	private String deferId;
	/**
	 * The times are strings, so sorting or comparing them needs parsing first.
	 */
	private String deferApplyTime;
	private String deferReason;
	private String deferOrderSource;
	private String deferStatus;
	private String deferFinishTime;
	
	
	public String getDeferId() {
		return deferId;
	}
	public void setDeferId(String deferId) {
		this.deferId = deferId;
	}
	public String getDeferApplyTime() {
		return deferApplyTime;
	}
	public void setDeferApplyTime(String deferApplyTime) {
		this.deferApplyTime = deferApplyTime;
	}
	public String getDeferReason() {
		return deferReason;
	}
	public void setDeferReason(String deferReason) {
		this.deferReason = deferReason;
	}
	public String getDeferOrderSource() {
		return deferOrderSource;
	}
	public void setDeferOrderSource(String deferOrderSource) {
		this.deferOrderSource = deferOrderSource;
	}
	public String getDeferStatus() {
		return deferStatus;
	}
	public void setDeferStatus(String deferStatus) {
		this.deferStatus = deferStatus;
	}
	public String getDeferFinishTime() {
		return deferFinishTime;
	}
	public void setDeferFinishTime(String deferFinishTime) {
		this.deferFinishTime = deferFinishTime;
	}
	
	
}
