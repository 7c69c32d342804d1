/*
 * Answer holding one lawyer profile as data beside Common's code and message. The nested Lawyer
 * keeps every detail as a string except its two lists, and offers getters only.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.ConfirmLawyerClassifies;
import com.quadaren.luoyeclient.model.Review;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A lawyer's profile; Serializable because screens hand it on in Intent extras.
 */
public class LawyerInfo extends Common {
	private Lawyer data;

	public Lawyer getData() {
		return data;
	}

	/**
	 * Static, so it carries no link to the outer answer and can be serialized on its own.
	 * Serializing it also serializes both lists, so when they hold items their element types must
	 * be Serializable or the write fails.
	 */
	public static class Lawyer implements Serializable {
		private String id;
		private String lawyerId;
		private String name;
		private String gender;
		/**
		 * Age, work years, price and distance are all kept as text, so they must be parsed before
		 * being used as numbers.
		 */
		private String age;
		private String headIcon;
		private String education;
		private String provinceName;
		private String cityName;
		private String lawOfficeName;
		private String serviceAddress;
		private String workYear;
		/**
		 * customerGrade is text as well, and no range is enforced on it here.
		 */
		private String customerGrade;
		private String price;
		private String distance;
		private ArrayList<ConfirmLawyerClassifies> confirmLawyerClassifies;
		/** The customers' reviews of the lawyer, newest first (from URL_GETLAWYERDETAIL). */
		private ArrayList<Review> reviews;

		public String getId() {
			return id;
		}
		public String getLawyerId() {
			return lawyerId;
		}
		public String getName() {
			return name;
		}
		public String getGender() {
			return gender;
		}
		public String getAge() {
			return age;
		}
		public String getHeadIcon() {
			return headIcon;
		}
		public String getEducation() {
			return education;
		}
		public String getProvinceName() {
			return provinceName;
		}
		public String getCityName() {
			return cityName;
		}
		public String getLawOfficeName() {
			return lawOfficeName;
		}
		public String getServiceAddress() {
			return serviceAddress;
		}
		public String getWorkYear() {
			return workYear;
		}
		public String getCustomerGrade() {
			return customerGrade;
		}
		public String getPrice() {
			return price;
		}
		public String getDistance() {
			return distance;
		}
		public ArrayList<ConfirmLawyerClassifies> getConfirmLawyerClassifies() {
			return confirmLawyerClassifies;
		}

		public ArrayList<Review> getReviews() {
			return reviews;
		}
	}
}
