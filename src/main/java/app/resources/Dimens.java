package app.resources;

/** The code's Dimens.x is R.dimen.x (README: "Resources: how the code's holder names resolve"). */
public abstract class Dimens extends R.dimen {
}
