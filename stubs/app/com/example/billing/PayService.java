package com.example.billing;

/**
 * Stand-in for the online payment (billing) service, which can't be had here.
 * It takes no money and answers unpaid; only a test's own call to setPaid may change that.
 */
public class PayService {

	private static boolean paid = false;

	/** Pays the order; true when the payment went through. */
	public static boolean pay(String orderId) {
		return paid;
	}

	/** For tests only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}
}
