package de.ixvenia.dtcblood.core;

/** Random source returning floats — injectable so placement is testable. */
@FunctionalInterface
public interface Rand {

    /** Next random float. */
    float nextFloat();
}
