#!/usr/bin/env bash
# Installs what a new machine lacks for the build and the tests: Debian's aapt, the framework
# resources aapt links against, and the system ping that the ping jobs run.
set -e
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] \
   || ! command -v ping >/dev/null; then
  apt-get update -q
  apt-get install -y -q aapt android-framework-res iputils-ping
fi
