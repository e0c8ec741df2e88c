package app.resources;

/** The code's AppThemes.x is R.style.x (README: "Resources: how the code's holder names resolve"). */
public abstract class AppThemes extends R.style {
}
