/*
 * Builds the fixed list of login read permissions, "email" then "public_profile", and returns it
 * as a new list made from the scratch list by toList.
 */
package com.jalritor.loginmodule.util;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class FacebookHelperKt {
   public static final List<String> readPermissions() {
      List permissions = (List)(new ArrayList());
      permissions.add("email");
      permissions.add("public_profile");
      return CollectionsKt.toList(permissions);
   }
}
