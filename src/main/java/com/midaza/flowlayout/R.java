package com.midaza.flowlayout;

public final class R {
    public static final class attr {
        public static final int childHorizontalSpacing = 0x7f01002e;
        public static final int childVerticalSpacing = 0x7f01002f;
        public static final int flow_efficient_mode = 0x7f010032;
        public static final int gravity = 0x7f01002b;
        public static final int horizontalSpacing = 0x7f01002c;
        public static final int lineNum = 0x7f010031;
        public static final int orientation = 0x7f01002a;
        public static final int verticalSpacing = 0x7f01002d;
        public static final int weight = 0x7f010030;
    }
    public static final class id {
        public static final int bottom = 0x7f090019;
        public static final int center = 0x7f09001a;
        public static final int horizontal = 0x7f090017;
        public static final int left = 0x7f09001b;
        public static final int right = 0x7f09001c;
        public static final int top = 0x7f09001d;
        public static final int vertical = 0x7f090018;
    }
    public static final class styleable {
        public static final int[] FlowLayout = {
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031,
            0x7f010032
        };
        public static final int FlowLayout_childHorizontalSpacing = 4;
        public static final int FlowLayout_childVerticalSpacing = 5;
        public static final int FlowLayout_flow_efficient_mode = 8;
        public static final int FlowLayout_gravity = 1;
        public static final int FlowLayout_horizontalSpacing = 2;
        public static final int FlowLayout_lineNum = 7;
        public static final int FlowLayout_orientation = 0;
        public static final int FlowLayout_verticalSpacing = 3;
        public static final int FlowLayout_weight = 6;
    }
}
