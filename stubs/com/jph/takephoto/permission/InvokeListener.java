// Stand-in for the photo picker library's InvokeListener (com.jph.takephoto, not served): asked
// before each picking call whether its permissions are there.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {

    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
