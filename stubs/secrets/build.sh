#!/bin/sh
# Builds the secrets stand-in: build.sh <output dir> (default target/native) -> <output dir>/libsecrets.so
set -e
OUT="${1:-target/native}"
JDK="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o "$OUT/libsecrets.so" "$(dirname "$0")/secrets.c"
