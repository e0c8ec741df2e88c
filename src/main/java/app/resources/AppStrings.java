package app.resources;

/** The code's AppStrings.x is R.string.x (README: "Resources: how the code's holder names resolve"). */
public abstract class AppStrings extends R.string {
}
