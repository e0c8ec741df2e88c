/*
 * Static setters, each writing one dependency straight into an EmptyState field, so those fields
 * must be visible from this package. Nothing is checked, and a null argument is stored as given.
 */
package com.welrebex.android.ui.common.widget;

import com.google.gson.Gson;
import com.welrebex.android.data.repository.ConfigRepository;
import com.welrebex.android.data.repository.UserRepository;

public abstract class EmptyStateMembersInjector
{
    public static void injectConfigRepository(EmptyState instance, ConfigRepository configRepository)
    {
        instance.configRepository = configRepository;
    }

    public static void injectUserRepository(EmptyState instance, UserRepository userRepository)
    {
        instance.userRepository = userRepository;
    }

    public static void injectGson(EmptyState instance, Gson gson)
    {
        instance.gson = gson;
    }

}
