/*
 * Holds one order as a Serializable record: order, payment, lawyer and product data as strings,
 * plus three nested records for defer, refund and review requests. Callers fill it through the
 * setters and read it through the getters, and no accessor checks or converts a value. The static
 * getPaymentStr turns a paymentMethod code into a display label. serviceProductId is reached
 * through two accessor pairs that share the one field.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.DeferOrder;
import com.quadaren.luoyeclient.model.RefundOrder;
import com.quadaren.luoyeclient.model.ReviewOrder;

import java.io.Serializable;

/**
 * Without an explicit serialVersionUID the runtime derives one from the class shape, so adding,
 * removing or retyping a field makes instances serialized before the change fail to deserialize.
 */
public class OrderList implements Serializable{
	
	/**
	 *     id: 交易ID
		createTime:交易时间
		orderNumber:订单编号
		orderServiceCycle:服务周期 60天
		payAmount:支付金额（实际支付的,不包括优惠券）
		paymentMethod:支付方式 1:支付宝支付 2:微信支付 3:线下支付
		finishTime:交易结束时间（可以为空）
		confirmLawyerId:律师id
		confirmLawyerName:律师姓名
		confirmLawyerServiceTel:服务电话
		confirmLawyerHeadIcon: 头像
		serviceProductName: 套餐名称
		serviceProductPrice: 套餐价格
		serviceProductDescription: 描述
		orderStatus:状态    1：等到律师抢单 2：等待用户付款 3：等待服务 4：服务确认中，待律师确认 6：服务中止中，待用户确认 7：延期服务变更中，待用户确认8：延期支付待用户确认 9：退款申请待用户确认 10:订单完成待评价 11:订单完成已评价 12:订单完成用户延期服务结束
		couponAmount: 可用券面值
		customerDeferOrderVO: //延期购买信息
		{
			createTime: 申请时间 
			deferPayAmount:延期服务支付的金额(延期服务的 实际支付金额)
			deferDays: 延期天数
			deferPayAmountService:延期服务包含的服务内容
			
		}
		customerRefundOrderVO://退款申请信息
		{
			createTime: 申请时间
		}
		customerReviewOrderVO://追评申请信息
		{
			createTime: 申请时间
		}
	 */
	private String id;
	private String logo;
	private String createTime;
	private String orderNumber;
	private String orderServiceCycle;
	/**
	 * Amounts are kept as text, so any sum or comparison needs a decimal parse first, e.g. "12.50"
	 * must be parsed before couponAmount can be subtracted from it.
	 */
	private String payAmount;
	/**
	 * This is the code that getPaymentStr maps to a label; pass it there only when it is non-null.
	 */
	private String paymentMethod;
	private String finishTime;
	private String confirmLawyerId;
	private String confirmLawyerName;
	private String confirmLawyerServiceTel;
	private String confirmLawyerHeadIcon;
	private String lawyerUserBaseId;
	private String serviceProductName;
	private String serviceProductPrice;
	private String serviceProductDescription;
	/**
	 * The status is a string code, so compare it with equals against values such as "10", not with
	 * ==, which tests identity.
	 */
	private String orderStatus;
	private String couponAmount;
	/**
	 * The three nested records must implement Serializable, otherwise serializing an OrderList
	 * that holds a non-null one throws NotSerializableException; each stays null until its setter
	 * is called.
	 */
	private DeferOrder customerDeferOrderVO;
	private RefundOrder customerRefundOrderVO;
	private ReviewOrder customerReviewOrderVO;
	/**
	 * pic, type, logo and lawyerUserBaseId are not in the field notes above; no method here reads
	 * or derives them, and they only pass through their accessors.
	 */
	private String pic;
	private String type;
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Shared by getServiceProductId/setServiceProductId and getProductId/setProductId, so both
	 * pairs always see the same value.
	 */
	private String serviceProductId;
	public String getServiceProductId() {
		return serviceProductId;
	}
	public void setServiceProductId(String serviceProductId) {
		this.serviceProductId = serviceProductId;
	}
	/**
	 * Maps the paymentMethod code to a label: "1" Alipay, "2" WeChat, "3" offline. Any other
	 * non-null code also yields the Alipay label. method must not be null, because method.equals
	 * throws on null.
	 */
	public static String getPaymentStr(String method) {
		if (method.equals("1")) {
			return "支付宝支付";
		}else if (method.equals("2")) {
			return "微信支付";
		}else if (method.equals("3")) {
			return "线下支付";
		}
		return "支付宝支付";
	}

	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getOrderServiceCycle() {
		return orderServiceCycle;
	}
	public void setOrderServiceCycle(String orderServiceCycle) {
		this.orderServiceCycle = orderServiceCycle;
	}
	public String getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	public String getPaymentMethod() {
		return paymentMethod;
	}
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	public String getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
	public String getConfirmLawyerId() {
		return confirmLawyerId;
	}
	public void setConfirmLawyerId(String confirmLawyerId) {
		this.confirmLawyerId = confirmLawyerId;
	}
	public String getConfirmLawyerName() {
		return confirmLawyerName;
	}
	public void setConfirmLawyerName(String confirmLawyerName) {
		this.confirmLawyerName = confirmLawyerName;
	}
	public String getConfirmLawyerServiceTel() {
		return confirmLawyerServiceTel;
	}
	public void setConfirmLawyerServiceTel(String confirmLawyerServiceTel) {
		this.confirmLawyerServiceTel = confirmLawyerServiceTel;
	}
	public String getConfirmLawyerHeadIcon() {
		return confirmLawyerHeadIcon;
	}
	public void setConfirmLawyerHeadIcon(String confirmLawyerHeadIcon) {
		this.confirmLawyerHeadIcon = confirmLawyerHeadIcon;
	}
	public String getLawyerUserBaseId() {
		return lawyerUserBaseId;
	}
	public void setLawyerUserBaseId(String lawyerUserBaseId) {
		this.lawyerUserBaseId = lawyerUserBaseId;
	}
	public String getServiceProductName() {
		return serviceProductName;
	}
	public void setServiceProductName(String serviceProductName) {
		this.serviceProductName = serviceProductName;
	}
	public String getServiceProductPrice() {
		return serviceProductPrice;
	}
	public void setServiceProductPrice(String serviceProductPrice) {
		this.serviceProductPrice = serviceProductPrice;
	}
	public String getServiceProductDescription() {
		return serviceProductDescription;
	}
	public void setServiceProductDescription(String serviceProductDescription) {
		this.serviceProductDescription = serviceProductDescription;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getCouponAmount() {
		return couponAmount;
	}
	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}
	public DeferOrder getCustomerDeferOrderVO() {
		return customerDeferOrderVO;
	}
	public void setCustomerDeferOrderVO(DeferOrder customerDeferOrderVO) {
		this.customerDeferOrderVO = customerDeferOrderVO;
	}
	public RefundOrder getCustomerRefundOrderVO() {
		return customerRefundOrderVO;
	}
	public void setCustomerRefundOrderVO(RefundOrder customerRefundOrderVO) {
		this.customerRefundOrderVO = customerRefundOrderVO;
	}
	public ReviewOrder getCustomerReviewOrderVO() {
		return customerReviewOrderVO;
	}
	public void setCustomerReviewOrderVO(ReviewOrder customerReviewOrderVO) {
		this.customerReviewOrderVO = customerReviewOrderVO;
	}
	/**
	 * Alias of getServiceProductId: after setProductId("7"), getServiceProductId() also returns
	 * "7", because both pairs read and write serviceProductId.
	 */
	public String getProductId() {
		return serviceProductId;
	}
	/**
	 * Overwrites any value set through setServiceProductId, since the two setters share one
	 * backing field.
	 */
	public void setProductId(String productId) {
		this.serviceProductId = productId;
	}
	
	
}
