// Part of the stand-in for the Paper server: one firework burst.
package org.bukkit;

public record FireworkEffect(Color color, Color fade, Type type, boolean trail, boolean flicker) {
    public enum Type { BURST }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Color color;
        private Color fade;
        private Type type;
        private boolean trail;
        private boolean flicker;

        /**
         * Each call replaces the colour here, while Bukkit's builder adds every colour to a list.
         */
        public Builder withColor(Color color) {
            this.color = color;
            return this;
        }

        public Builder withFade(Color fade) {
            this.fade = fade;
            return this;
        }

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder trail(boolean trail) {
            this.trail = trail;
            return this;
        }

        public Builder flicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        public FireworkEffect build() {
            return new FireworkEffect(color, fade, type, trail, flicker);
        }
    }
}
