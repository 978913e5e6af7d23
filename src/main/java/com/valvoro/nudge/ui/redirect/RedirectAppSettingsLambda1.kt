package com.valvoro.nudge.ui.redirect
