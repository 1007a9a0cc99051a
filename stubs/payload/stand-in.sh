#!/bin/sh
# Stand-in for the product's database and service scripts, which the links in Database/bin and
# Service/bin point at: it prints its own name and arguments, and does nothing else.
echo "$(basename "$0") $*"
