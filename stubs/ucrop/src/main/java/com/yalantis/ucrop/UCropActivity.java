// Stand-in for uCrop's UCropActivity (com.yalantis:ucrop): only the gesture constants that the app passes to the options.
package com.yalantis.ucrop;

public class UCropActivity {
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;
}
