/*
 * Provides the two timeouts that each BaseCommand copies when it is constructed.
 */
package seaHorse

interface SessionConfig {
    val requestTimeout: Int
    val responseTimeout: Int
}
