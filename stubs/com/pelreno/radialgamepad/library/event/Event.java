/*
 * Stand-in for RadialGamePad's event classes (com.swordfish.radialgamepad.library.event.Event; the
 * library is served only outside the registries this build reaches), under the package prefix this
 * tree renames. Only the two kinds the gamepad views send: a button going down or up, and a
 * direction from a stick or cross. Like the library's data classes, events compare by value.
 */
package com.pelreno.radialgamepad.library.event;

import java.util.Objects;

public abstract class Event {
    private final int haptic;

    Event(int haptic) {
        this.haptic = haptic;
    }

    /** The haptic effect to play: 0 none, 1 release, 2 press. */
    public int getHaptic() {
        return haptic;
    }

    /** A button going down or up: id is its key code, action KeyEvent.ACTION_DOWN or ACTION_UP. */
    public static final class Button extends Event {
        private final int id;
        private final int action;

        public Button(int id, int action, int haptic) {
            super(haptic);
            this.id = id;
            this.action = action;
        }

        public int getId() {
            return id;
        }

        public int getAction() {
            return action;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Button && ((Button) o).id == id && ((Button) o).action == action
                    && ((Button) o).getHaptic() == getHaptic();
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, action, getHaptic());
        }

        @Override
        public String toString() {
            return "Button(id=" + id + ", action=" + action + ", haptic=" + getHaptic() + ")";
        }
    }

    /** A direction from a stick or cross: each axis from -1 to 1, right and down positive. */
    public static final class Direction extends Event {
        private final int id;
        private final float xAxis;
        private final float yAxis;

        public Direction(int id, float xAxis, float yAxis, int haptic) {
            super(haptic);
            this.id = id;
            this.xAxis = xAxis;
            this.yAxis = yAxis;
        }

        public int getId() {
            return id;
        }

        public float getXAxis() {
            return xAxis;
        }

        public float getYAxis() {
            return yAxis;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Direction && ((Direction) o).id == id && ((Direction) o).xAxis == xAxis
                    && ((Direction) o).yAxis == yAxis && ((Direction) o).getHaptic() == getHaptic();
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, xAxis, yAxis, getHaptic());
        }

        @Override
        public String toString() {
            return "Direction(id=" + id + ", xAxis=" + xAxis + ", yAxis=" + yAxis + ", haptic=" + getHaptic() + ")";
        }
    }
}
