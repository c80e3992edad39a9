package app.ids;

/**
 * Values ascend with uneven gaps, so never derive one from another by arithmetic.
 */
public final class DimenIds {

    public static final int dimenIdA =
            2131886092;
    
    public static final int dimenIdB =
            2131886339;
    
    public static final int dimenIdC =
            2131886367;
    
    public static final int dimenIdD =
            2131886405;

}
