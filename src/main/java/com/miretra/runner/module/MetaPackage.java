/*
 * A single shared filter scheme that registers the module and member filters and exposes them as
 * moduleGroup and memberGroup.
 */
package com.miretra.runner.module;

import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.layout.FilterScheme;

public class MetaPackage extends FilterScheme {
    public final NodeFilter memberGroup;
    public final NodeFilter moduleGroup;
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final MetaPackage instance = new MetaPackage();

    public static MetaPackage getInstance() {
        return instance;
    }

    private MetaPackage() {
        super("leaf package", "meta package");
        this.moduleGroup = register(new ModuleFilter());
        this.memberGroup = register(new MemberFilter());
    }
}
