/*
 * RxJava mapping function used in the profile refresh flatMap: it drops the capability it receives
 * and returns the user repository's remote refresh, so the chain ends with the user result.
 */
package com.welrebex.android.ui.main.more;

import com.welrebex.android.data.model.Capability;
import com.welrebex.android.data.repository.UserRepository;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

import kotlin.jvm.internal.Intrinsics;

final class UserRefreshMapper implements Function {
    final UserRepository userRepository;

    public final SingleSource refreshOnCapability(Capability capability) {
        Intrinsics.checkNotNullParameter(capability, "it");
        return userRepository.refreshFromRemote();
    }

    UserRefreshMapper(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    @Override
    public Object apply(Object obj) {
        // Any non-Capability argument fails this cast.
        return refreshOnCapability((Capability) obj);
    }
}
