package app.di2

import javax.inject.Qualifier

/** The application's default SharedPreferences, as SystemServiceModule provides them. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationPreferences
