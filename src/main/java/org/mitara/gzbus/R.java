package org.mitara.gzbus;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }

    public static final class id {
        public static final int about=0x7f060010;
        public static final int line_number=0x7f060000;
        public static final int line_number0=0x7f060006;
        public static final int main=0x7f060005;
        public static final int mid_layout_left=0x7f06000e;
        public static final int mid_layout_right=0x7f06000f;
        public static final int shortcut_btn0=0x7f060002;
        public static final int shortcut_btn1=0x7f060003;
        public static final int shortcut_btn2=0x7f060004;
        public static final int shortcut_btn3=0x7f060007;
        public static final int shortcut_btn4=0x7f060008;
        public static final int shortcut_btn5=0x7f060009;
        public static final int shortcut_btn6=0x7f06000a;
        public static final int shortcut_btn7=0x7f06000b;
        public static final int shortcut_btn8=0x7f06000c;
        public static final int shortcut_btn9=0x7f06000d;
        public static final int submit_btn=0x7f060001;
    }

    public static final class layout {
        public static final int list_item=0x7f030000;
        public static final int main=0x7f030001;
        public static final int main_gen=0x7f030002;
    }

    public static final class menu {
        public static final int about=0x7f050000;
    }

    public static final class string {
        public static final int about=0x7f040006;
        public static final int app_name=0x7f040000;
        public static final int history_title=0x7f040005;
        public static final int input_title_hint=0x7f040004;
        public static final int line_label=0x7f040003;
        public static final int line_number=0x7f040001;
        public static final int submit_btn=0x7f040002;
    }
}
