package app.resources;

/** The code's Style.x is R.style.x (README: "Resources: how the code's holder names resolve"). */
public abstract class Style extends R.style {
}
