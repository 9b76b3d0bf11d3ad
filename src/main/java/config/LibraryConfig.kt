package config

/** Options a caller may hand the private vault screen when it opens it (none are read yet). */
class LibraryConfig
