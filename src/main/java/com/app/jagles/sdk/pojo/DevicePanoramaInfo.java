/*
 * Nests the settings three levels deep: DevicePanoramaInfo holds an InstallModeBean, which holds
 * one WallBean for the wall mount and one CeilBean for the ceiling mount, each with its own patrol
 * object. Every one of these references starts null, so code that goes from installMode to wall or
 * ceil and then to patrol must check each step.
 */
package com.app.jagles.sdk.pojo;

/**
 * Fisheye settings of a panoramic device model, per install mode (wall or ceiling): the display
 * mode it opens in and whether patrol is available and starts by default.
 */
public class DevicePanoramaInfo {

    private InstallModeBean installMode;

    public InstallModeBean getInstallMode() {
        return installMode;
    }

    public void setInstallMode(InstallModeBean installMode) {
        this.installMode = installMode;
    }

    public static class InstallModeBean {

        /**
         * wall and ceil are separate objects: CeilBean inherits WallBean's fields, but setting one
         * mount's values never changes the other's.
         */
        private WallBean wall;
        private CeilBean ceil;

        public WallBean getWall() {
            return wall;
        }

        public void setWall(WallBean wall) {
            this.wall = wall;
        }

        public CeilBean getCeil() {
            return ceil;
        }

        public void setCeil(CeilBean ceil) {
            this.ceil = ceil;
        }

        public static class WallBean {

            private int defaultDisplayMode;
            private PatrolBeanX patrol;

            public void setDefaultDisplayMode(int defaultDisplayMode) {
                this.defaultDisplayMode = defaultDisplayMode;
            }

            public PatrolBeanX getPatrol() {
                return patrol;
            }

            public void setPatrol(PatrolBeanX patrol) {
                this.patrol = patrol;
            }

            public static class PatrolBeanX {

                /**
                 * Both patrol flags start false until they are set.
                 */
                private boolean enable;
                private boolean defaultStart;

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setDefaultStart(boolean defaultStart) {
                    this.defaultStart = defaultStart;
                }
            }
        }

        /**
         * The ceiling mount has the wall mount's settings.
         */
        public static class CeilBean extends WallBean {

            /**
             * PatrolBean declares no members of its own, and the inherited patrol field is typed
             * PatrolBeanX, so it can hold either a PatrolBean or a plain PatrolBeanX.
             */
            public static class PatrolBean extends PatrolBeanX {
            }
        }
    }
}
