package app.resources;

/** The code's Styles.x is R.style.x (README: "Resources: how the code's holder names resolve"). */
public abstract class Styles extends R.style {
}
