#!/bin/sh
# Lays out the desktop stand-ins where the desktop service looks for them; run it as root.
# GNOME and KDE are found through stubs/bin on PATH (gnome-wm, startkde). CDE is found through
# /usr/dt/bin/dtaction, and SuSE KDE through /etc, then the startkde path up to its first "/bin",
# then /share/applnk/SuSE.
bin=$(cd "$(dirname "$0")/bin" && pwd) || exit 1
mkdir -p /usr/dt/bin || exit 1
cp "$bin/dtaction" /usr/dt/bin/dtaction || exit 1
startkde="$bin/startkde"
mkdir -p "/etc${startkde%%/bin*}/share/applnk/SuSE"
