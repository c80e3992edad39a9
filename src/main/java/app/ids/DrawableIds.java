/*
 * Maps each of nine drawable resources to an int constant whose name is the resource name in
 * camelCase. For example, R.drawable.ic_bio becomes icBio and R.drawable.avatar_edit_badge becomes
 * avatarEditBadge.
 */
package app.ids;

import net.zalrenia.app.R;

/**
 * Resource ids (drawable) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class DrawableIds {

    public static final int avatarEditBadge = R.drawable.avatar_edit_badge;
    public static final int cardIcon = R.drawable.card_icon;
    public static final int forgotPasswordIcon = R.drawable.forgot_password_icon;
    public static final int icBio = R.drawable.ic_bio;
    public static final int icEmail = R.drawable.ic_email;
    public static final int icPerson = R.drawable.ic_person;
    public static final int icPhone = R.drawable.ic_phone;
    public static final int loginIcon = R.drawable.login_icon;
    public static final int signupIcon = R.drawable.signup_icon;
}
