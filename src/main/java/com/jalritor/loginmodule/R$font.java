/*
 * Holds named int constants for font names, with inter_bold and inter_regular assigned in a static
 * block and not inlined.
 */
package com.jalritor.loginmodule;

public final class R$font {
    public static final int archivo_semi_expanded_reg = 2131296256;
    public static final int arimo_bold = 2131296257;
    public static final int arimo_regular = 2131296258;
    public static final int arimo_semi_bold = 2131296259;
    public static final int inter_bold;
    public static final int inter_medium = 2131296262;
    public static final int inter_regular;
    public static final int inter_semi_bold = 2131296264;

    static {
        // These fill the gaps in the inter_ run, which gives 2131296261 through 2131296264 in name
        // order.
        inter_bold = 2131296261;
        inter_regular = 2131296263;
    }
}
