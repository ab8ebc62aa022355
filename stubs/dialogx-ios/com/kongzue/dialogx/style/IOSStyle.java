// Stands in for DialogX's IOSStyle: reuses the served MaterialStyle's layouts.
package com.kongzue.dialogx.style;

public class IOSStyle extends MaterialStyle {
    public static IOSStyle style() {
        return new IOSStyle();
    }
}
