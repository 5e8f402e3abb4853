package com.welteren.gcd10000.core;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_launcher = 0x7f08018c;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0f020b;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 0x7f100006, AppTheme = 0x7f100008;

        private style() {
        }
    }
}
