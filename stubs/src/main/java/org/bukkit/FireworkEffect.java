// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit;

public class FireworkEffect {
    public enum Type {
        BALL, BALL_LARGE, STAR, BURST, CREEPER
    }

    private boolean flicker;
    private boolean trail;
    private Color color;
    private Color fade;
    private Type type = Type.BALL;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final FireworkEffect effect = new FireworkEffect();

        public Builder flicker(boolean flicker) {
            effect.flicker = flicker;
            return this;
        }

        public Builder trail(boolean trail) {
            effect.trail = trail;
            return this;
        }

        /**
         * Each call replaces the colour, unlike Bukkit, whose builder adds every colour to a list.
         */
        public Builder withColor(Color color) {
            effect.color = color;
            return this;
        }

        public Builder withFade(Color fade) {
            effect.fade = fade;
            return this;
        }

        public Builder with(Type type) {
            effect.type = type;
            return this;
        }

        public FireworkEffect build() {
            return effect;
        }
    }

    @Override
    public String toString() {
        return type + " " + color + " fading to " + fade + (flicker ? " flicker" : "") + (trail ? " trail" : "");
    }
}
