/*
 * Collects the pay module's start-up settings through a Builder that fills public fields on one
 * instance.
 */
package app.core;

/** What the pay module is set up with: the client id (the pay user's app id) and the product settings. */
public class PayInitParam {
    /**
     * Filled by Builder.setClientId. There is no separate client id field.
     */
    public String appId;
    public String version;
    public String packageName;
    public String language;
    public String source;
    public String primaryProduct;
    public String primaryConfig;
    public String secondaryProduct;
    public String secondaryConfig;

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        /**
         * The builder keeps a single instance that every setter writes into.
         */
        private final PayInitParam param = new PayInitParam();

        public Builder setClientId(String clientId) { param.appId = clientId; return this; }
        public Builder setVersion(String version) { param.version = version; return this; }
        public Builder setPackageName(String packageName) { param.packageName = packageName; return this; }
        public Builder setLanguage(String language) { param.language = language; return this; }
        public Builder setSource(String source) { param.source = source; return this; }
        public Builder setPrimaryProduct(String product) { param.primaryProduct = product; return this; }
        public Builder setPrimaryConfig(String config) { param.primaryConfig = config; return this; }
        public Builder setSecondaryProduct(String product) { param.secondaryProduct = product; return this; }
        public Builder setSecondaryConfig(String config) { param.secondaryConfig = config; return this; }

        /**
         * Returns the same object each time, so setters called after build() still change a param
         * that was already returned.
         */
        public PayInitParam build() {
            return param;
        }
    }
}
