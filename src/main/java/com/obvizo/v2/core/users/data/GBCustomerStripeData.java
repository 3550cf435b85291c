package com.obvizo.v2.core.users.data;

/**
 * A customer's card payment data (Stripe). The app keeps none: GBCustomer answers null for it and
 * ignores what it is given.
 */
public class GBCustomerStripeData {
}
