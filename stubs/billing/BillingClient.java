/*
 * Stand-in for Play Billing's BillingClient (type only here: no billing service is rebuilt).
 */
package billing;

public abstract class BillingClient {
}
