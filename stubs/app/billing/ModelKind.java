/*
 * Stand-in for the request kind RequestConfig carries (type only here).
 */
package app.billing;

public final class ModelKind {
}
