// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which is not served here,
// written from its callers in this app: the answer to a permission request.
package com.tbruyelle.rxpermissions2

/** [name] lists the permissions asked together; [granted] is true only if all were granted. */
data class Permission(val name: String, val granted: Boolean)
