/*
 * Copies eleven settings out of a RequestBuilder into final fields, casting each to its declared
 * type, so a builder value of another type throws ClassCastException while nulls pass through;
 * every field may therefore be null. Only references are assigned, so the referenced objects are
 * shared with the builder.
 */
package app.billing;

public final class RequestConfig {
    public final Boolean cacheable;
    public final String description;
    public final Boolean enabled;
    public final ModelKind kind;
    public final Integer maxCount;
    public final String subtitle;
    public final String tag;
    public final Integer timeoutSeconds;
    public final String title;
    public final String url;
    public final Boolean visible;

    public RequestConfig(RequestBuilder builder) {
        this.title = (String) builder.title;
        this.subtitle = (String) builder.subtitle;
        this.description = (String) builder.description;
        this.url = (String) builder.url;
        this.kind = (ModelKind) builder.kind;
        this.tag = (String) builder.tag;
        this.enabled = (Boolean) builder.enabled;
        this.visible = (Boolean) builder.visible;
        this.cacheable = (Boolean) builder.cacheable;
        this.maxCount = (Integer) builder.maxCount;
        this.timeoutSeconds = (Integer) builder.timeoutSeconds;
    }
}
