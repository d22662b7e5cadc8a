// Stand-in for the Audience Network SDK (see README): what a load is told, here only the listener.
package com.facebook.ads;

public final class AdLoadConfig<L> {
    final L listener;

    AdLoadConfig(L listener) {
        this.listener = listener;
    }

    public static final class Builder<L> {
        private L listener;

        public Builder<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public AdLoadConfig<L> build() {
            return new AdLoadConfig<>(listener);
        }
    }
}
