/**
 * Error subclass that carries a package-visible msg string.
 */
class ProductExpiredError extends Error
  {
  String msg;
  }
