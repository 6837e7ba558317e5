/*
 * The Ranger app's draw-and-plan screen, taking all behaviour from DrawAndPlanActivityBase
 * unchanged.
 */
package com.lanvedex.rangerapp.activities

class DrawAndPlanActivity : DrawAndPlanActivityBase()
