/*
 * Relative paths for follow and cancel-follow, plus the focus and fans list loaders and their
 * guest variants that take a target user.
 */
package com.library.model.userfocus;

public interface UserFocusApi {

    String FOLLOW = "/UsersFocus/UsersFocusAddAsync";
    String CANCEL_FOLLOW = "/UsersFocus/UsersFocusCancelAsync";

    String FOCUS_LIST = "/UsersFocus/FocusInfiniteLoadAsync";
    String FANS_LIST  = "/UsersFocus/FansInfiniteLoadAsync";

    String OTHER_FOCUS_LIST = "/UsersFocus/FocusLoadGuestListAsync";
    String OTHER_FANS_LIST  = "/UsersFocus/FansLoadGuestListAsync";
}
