/*
 * Creates the environment configuration by passing one BenefitConfig to EnvironmentConfig.
 */
package app.envsettings

import label.EnvironmentConfig

class DefaultEnvironmentConfig : EnvironmentConfig(
    BenefitConfig(),
)
