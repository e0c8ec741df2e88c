package app.resources;

/** The code's DialogStyles.x is R.style.x (README: "Resources: how the code's holder names resolve"). */
public abstract class DialogStyles extends R.style {
}
