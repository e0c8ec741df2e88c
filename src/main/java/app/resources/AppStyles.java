package app.resources;

/** The code's AppStyles.x is R.style.x (README: "Resources: how the code's holder names resolve"). */
public abstract class AppStyles extends R.style {
}
