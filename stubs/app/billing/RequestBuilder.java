/*
 * Stand-in for the builder RequestConfig copies its fields from.
 */
package app.billing;

public final class RequestBuilder {
    public Object title;
    public Object subtitle;
    public Object description;
    public Object url;
    public Object kind;
    public Object tag;
    public Object enabled;
    public Object visible;
    public Object cacheable;
    public Object maxCount;
    public Object timeoutSeconds;
}
