/*
 * Draws one Beta(alpha, beta) sample by rejection: each loop turns two uniform numbers into a
 * candidate w and keeps it once the acceptance test passes, returning w / (beta + w), which lies
 * in (0, 1).
 */
package com.talrevex.rcmd.material;

public class BetaDistributionMaterial {
    /**
     * Returns a random number with a beta distribution.
     */
    public static double BetaDist( double alpha, double beta )
    {
        double a, b, c, u, v, w, y;

        a = alpha + beta;
        b = Math.sqrt( ( a - 2 ) / ( ( 2 * alpha * beta ) - a ) );
        // The square root above can be undefined here, e.g. alpha = beta = 1 gives 0/0, so b is
        // replaced.
        if ( Math.min( alpha, beta ) <= 1.0 )
            b = Math.max( 1 / alpha, 1 / beta );
        c = alpha + ( 1 / b );
        w = 0.0;

        // rejection sampling until a candidate is accepted
        for (boolean test=true; test;) {
            u = Math.random();
            v = Math.random();
            y = b * Math.log( u / ( 1 - u ) );
            w = alpha * Math.exp( y );
            test = ( a * Math.log( a / ( beta + w ) ) + ( c * y ) - Math.log( 4.0 ) < Math.log( u * u * v ) );
        }
        return ( w / ( beta + w ) );
    }
}
