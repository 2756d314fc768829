// Stand-in for uCrop's UCropActivity (com.yalantis:ucrop): only the gesture constants that the app passes to the options.
package com.yalantis.ucrop;

public class UCropActivity {
    public static final int ALL = 3;
}
